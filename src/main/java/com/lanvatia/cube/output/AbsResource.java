package com.lanvatia.cube.output;

/**
 * 引擎输出资源（文件、文本结果）的基类。
 */
public abstract class AbsResource {
}
