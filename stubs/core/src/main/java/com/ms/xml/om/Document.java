/*
 * Stand-in for the host class com.ms.xml.om.Document: a parsed XML document, on the JDK's parser.
 */
package com.ms.xml.om;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.helpers.DefaultHandler;

public class Document {
	private final Element root;

	/** Parses the text; throws when it is not well-formed XML. */
	public Document(String xml) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler());
		root = new Element(builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
	}

	public Element getRoot() {
		return root;
	}
}
