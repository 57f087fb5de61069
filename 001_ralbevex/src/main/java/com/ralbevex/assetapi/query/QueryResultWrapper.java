package com.ralbevex.assetapi.query;

import java.util.List;

/**
 * Holds one page of results with start, count and total exactly as passed in; nothing compares
 * them with the list size.
 */
public class QueryResultWrapper<L extends List> {

	private L list;
	private int start;
	private int count;
	private int total;
	
	public QueryResultWrapper(L items, int start, int count, int total){
		this.list=items;
		this.start=start;
		this.count=count;
		this.total=total;
	}
	
	/**
	 * @return the total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * @return the start
	 */
	public int getStart() {
		return start;
	}
	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
	
	/**
	 * @return the matching objects
	 */
	public L getList(){
		return list;
	}
}
