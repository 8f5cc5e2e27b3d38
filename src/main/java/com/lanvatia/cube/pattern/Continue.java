/*
 * Pairs a previous string with a next ScoreParam; toString concatenates both into bracketed text,
 * using ScoreParam's own toString for next.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.cube.param.request.ScoreParam;

/**
 * 连贯
 * 
 */
public class Continue {

	private ScoreParam next;
	
	private String previous;

	public ScoreParam getNext() {
		return next;
	}

	public String getPrevious() {
		return previous;
	}

	public void setNext(ScoreParam next) {
		this.next = next;
	}

	public void setPrevious(String previous) {
		this.previous = previous;
	}
	
	@Override
	public String toString(){
		return "[\"" + previous + "\", " + next + "\"]";
	}

}
