/*
 * Pairs a code with one BookData; Java serialization of it also writes the book and everything the
 * book holds.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class BookPageData implements Serializable {
	
	private BookData book;
	private int code;
	public BookData getBook() {
		return book;
	}
	public void setBook(BookData book) {
		this.book = book;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

}
