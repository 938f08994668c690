package com.yhao.floatwindow;

/**
 * 标记属性
 *
 */
interface FloatSpec {
}
