package com.obnonia.wealth.intro;

/**
 * 引导页完成事件
 */

public class IntroDoneEvent
{
}
