/*
 * Four constants naming the assignment kinds; the lowercase names are also their name() strings.
 */
package com.lanvatia.cube;

/**
 * 作业类型：录音评测、重新评测、合成、回放。
 */
public enum AssignType {
	score, redo, syn, play
}
