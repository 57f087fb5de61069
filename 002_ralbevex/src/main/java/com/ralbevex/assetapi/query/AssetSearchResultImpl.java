/*
 * Wraps a list of result rows as a single-pass cursor with two counts. The count is the size of
 * the given list, while the total is kept exactly as the caller passed it. Rows are read with
 * hasNext and next. Once consumed, they cannot be read again, and remove always throws.
 */
package com.ralbevex.assetapi.query;

import java.util.Iterator;
import java.util.List;

public class AssetSearchResultImpl implements AssetSearchResult {

    private int total;
    private Iterator<AssetResultRow> results;
    private int count;

    public AssetSearchResultImpl(List<AssetResultRow> results, int total) {
        this.results = results.iterator();
        // The count is fixed here and does not drop as next consumes rows.
        this.count = results.size();
        this.total = total;
    }

    /* (non-Javadoc)
     * @see com.ralbevex.assetapi.query.AssetSearchResult#getTotal()
     */
    public int getTotal() {
        return total;
    }

    /* (non-Javadoc)
     * @see com.ralbevex.assetapi.query.AssetSearchResult#getCount()
     */
    public int getCount() {
        return count;
    }

    /* (non-Javadoc)
     * @see com.ralbevex.assetapi.query.AssetSearchResult#hasNext()
     */
    public boolean hasNext() {
        return results.hasNext();
    }

    /* (non-Javadoc)
     * @see com.ralbevex.assetapi.query.AssetSearchResult#next()
     */
    @Override
    public AssetResultRow next() {
        // Delegates to the list iterator, so calling next past the last row throws
        // NoSuchElementException.
        return results.next();
    }

    /* (non-Javadoc)
     * @see com.ralbevex.assetapi.query.AssetSearchResult#remove()
     */
    public void remove() {
        throw new UnsupportedOperationException("Remove from AssetSeatchResult not supported");
    }
}
