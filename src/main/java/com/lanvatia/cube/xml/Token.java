package com.lanvatia.cube.xml;

/**
 * 节点, token分词结果
 */

public class Token {
	/**
	 * 是否被固定
	 */
	private boolean pinned;

	/**
	 * 标记符的开始位置
	 */
	private int start;
	
	/**
	 * 标记符的结束位置
	 */
	private int end;
	
	/**
	 * 父标记符
	 */
	private Token parent;
	
	/**
	 * token的文本字符
	 */
	private String text;
	
	/**
	 * 是否为跳过的字符
	 */
	private boolean skipped;
	
	/**
	 * 默认构造函数
	 * 
	 * @param start
	 *            开始字符的位置
	 * @param end
	 *            结束字符的位置
	 * @param text
	 *            token文本字符
	 * @param skipped
	 *            是否被跳过
	 */
	public Token(int start, int end, String text, boolean skipped) {
		// Goes through the setters, so start and end are not checked against each other; a null
		// text is kept as is.
		this.setStart(start);
		this.setEnd(end);
		this.setText(text);
		this.setSkipped(skipped);
	}

	/**
	 * 设置token文本字符
	 * @param text
	 *            token文本
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 获取token的文本字符
	 * @return token的文本字符
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * token的文本字符是否为跳过的字符
	 * @return 跳过返回true，否则false
	 */
	public boolean isSkipped() {
		return skipped;
	}

	public boolean isPinned() {
		return pinned;
	}
	
	public Token getParent() {
		return parent;
	}
	
	public void setParent(Token parent) {
		this.parent = parent;
	}

	/**
	 * 设置token文本字符的开始位置
	 * 
	 * @param start
	 *            token文本字符的开始位置 >=0
	 */
	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * 设置token文本字符的结束位置
	 * 
	 * @param end
	 *            token文本字符的结束位置>=start
	 */
	public void setEnd(int end) {
		this.end = end;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}
	
	/**
	 * 获取token文本字符的开始位置
	 * @return token文本字符的开始位置
	 */
	public int getStart() {
		return start;
	}

	/**
	 * 获取token文本字符的结束位置
	 * @return token文本字符的结束位置
	 */
	public int getEnd() {
		return end;
	}

	@Override
	public String toString() {
		// Example output: "abc[0,3] false true", with text, start, end, skipped and pinned in that
		// order.
		return text + "[" + start + "," + end + "] " + skipped + " " + pinned;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}
}
