package com.brinovan.cup.health.ningxia.utils;

public class LogUtils {
    private static final String bar = System.getProperty("line.separator");// 换行
    /**
     * 栈深度
     */
    private static final int STACK_DEPTH = 5;
    /**
     * 结果TAG
     */
    private static final String RESULT_TAG = "jieguo";
    /**
     * 执行消息
     */
    private static final String EXECUTED_MESSAGE = "-------------------has been executed-------------------";
    /**
     * 执行了短消息
     */
    private static final String EXECUTED_SHORT_MESSAGE = "-------------------has been executed-------------";

    public LogUtils() {
    }

    /**
     * 记录详细的逻辑示执行
     */
    public static void logVerboseExecuted() {
        logVerboseTagged(null, EXECUTED_MESSAGE);
    }

    /**
     * 记录详细的逻辑示执行索引
     *
     * @param index 索引
     */
    public static void logVerboseExecutedIndex(int index) {
        logVerboseTagged(null, EXECUTED_SHORT_MESSAGE + index + "-----");
    }

    /**
     * 日志与冗长
     *
     * @param message 消息
     */
    public static void logVerbose(String message) {
        logVerboseTagged(null, message);
    }

    /**
     * 冗长的标记记录
     *
     * @param tag     标签
     * @param message 消息
     */
    public static void logVerboseTagged(String tag, String message) {
    }

    /**
     * 以特定的前缀记录标识
     *
     * @param index   索引
     * @param message 消息
     */

    public static void logDebugIndexed(int index, String message) {
        logDebugTagged(null, "<" + index + ">" + message);
    }

    /**
     * 标志 记录日志
     *
     * @param method 方法
     * @param flag   标志
     */

    public static void logVerboseFlag(String method, boolean flag) {
        logDebugTagged(null, method + "-->" + flag);
    }
    
    /**
     * 以特定的前缀记录标识
     *
     * @param index   索引
     * @param message 消息
     */

    public static void logDebugIndexedPair(int index, String message, String message2) {
        logDebugTagged(null, "<" + index + ">" + message + "-->" + message2);
    }

    /**
     * 日志执行
     */
    public static void logDebugExecuted() {
        logDebugTagged(null, EXECUTED_MESSAGE);
    }

    /**
     * 记录调试执行索引
     *
     * @param index 索引
     */
    public static void logDebugExecutedIndex(int index) {
        logDebugTagged(null, EXECUTED_SHORT_MESSAGE + index + "-----");
    }

    /**
     * 调试
     *
     * @param message 消息
     */
    public static void logDebug(String message) {
        logDebugTagged(null, message);
    }

    /**
     * 调试标记
     *
     * @param tag     标签
     * @param message 消息
     */
    public static void logDebugTagged(String tag, String message) {
    }

    /**
     * 信息与调试
     */
    public static void logInfoExecuted() {
        logInfoTagged(null, EXECUTED_MESSAGE);
    }

    /**
     * 记录索引的信息
     *
     * @param index 索引
     */
    public static void logInfoExecutedIndex(int index) {
        logInfoTagged(null, EXECUTED_SHORT_MESSAGE + index + "-----");
    }

    /**
     * 信息
     *
     * @param message 消息
     */
    public static void logInfo(String message) {
        logInfoTagged(null, message);
    }

    /**
     * 标记信息与调试
     *
     * @param tag     标签
     * @param message 消息
     */
    public static void logInfoTagged(String tag, String message) {
    }

    /**
     * 警告与执行
     */
    public static void logWarnExecuted() {
        logWarnTagged(null, EXECUTED_MESSAGE);
    }

    /**
     * 日志警告记录索引
     *
     * @param index 索引
     */
    public static void logWarnExecutedIndex(int index) {
        logWarnTagged(null, EXECUTED_SHORT_MESSAGE + index + "-----");
    }

    /**
     * 日志警告
     *
     * @param message 消息
     */
    public static void logWarn(String message) {
        logWarnTagged(null, message);
    }

    /**
     * 记录警告与标记
     *
     * @param tag     标签
     * @param message 消息
     */
    public static void logWarnTagged(String tag, String message) {
    }

    /**
     * 记录错误和执行
     */
    public static void logErrorExecuted() {
        logErrorTagged(null, EXECUTED_MESSAGE);
    }

    /**
     * 日志错误执行索引
     *
     * @param index 索引
     */
    public static void logErrorExecutedIndex(int index) {
        logErrorTagged(null, EXECUTED_SHORT_MESSAGE + index + "-----");
    }

    /**
     * 日志错误
     *
     * @param message 消息
     */
    public static void logError(String message) {
        logErrorTagged(null, message);
    }

    /**
     * 记录错误和标记
     *
     * @param tag     标签
     * @param message 消息
     */
    public static void logErrorTagged(String tag, String message) {
    }

    /**
     * 日志wtf
     *
     * @param message 消息
     */
    public static void logWtf(String message) {
        logWtfTagged(null, message);
    }

    /**
     * 日志wtf
     *
     * @param tag     标签
     * @param message 消息
     */
    public static void logWtfTagged(String tag, String message) {
    }

    /**
     * 日志冗长的对象
     *
     * @param clazz   对象
     * @param message 消息
     */
    public static void logObjectVerbose(Object clazz, String message) {
    }

    /**
     * 日志调试对象
     *
     * @param clazz   对象
     * @param message 消息
     */
    public static void logObjectDebug(Object clazz, String message) {
    }

    /**
     * 日志信息对象
     *
     * @param clazz   对象
     * @param message 消息
     */
    public static void logObjectInfo(Object clazz, String message) {
    }

    /**
     * 日志警告对象
     *
     * @param clazz   对象
     * @param message 消息
     */
    public static void logObjectWarn(Object clazz, String message) {
    }

    /**
     * 日志错误对象
     *
     * @param clazz   对象
     * @param message 消息
     */
    public static void logObjectError(Object clazz, String message) {
    }

    /**
     * 对象wtf日志
     *
     * @param clazz   对象
     * @param message 消息
     */
    public static void logObjectWtf(Object clazz, String message) {
    }

    /**
     * 组装调用者所在的文件名，调用方所在方法，调用方法所在行号后输出
     *
     * @param tag     方法自定义Tag
     * @param message 方法自定义打印消息
     */
    private static void logCaller(String tag, Object... message) {
        String[] contents = buildCallerInfo(tag, message);
        printLog(contents[0], contents[1], contents[2]);
    }

    /**
     * 创建调用者Tag，message及信息
     *
     * @param tag     方法自定义Tag
     * @param message 方法自定义打印消息
     *
     * @return 字符串数组
     * contents[0] 调用者Tag
     * contents[1] 调用者Message
     * contents[2] 调用者信息
     */
    private static String[] buildCallerInfo(String tag, Object... message) {
        // 用 StackTraceElement 获取调试信息
        Thread mThread = Thread.currentThread();
        StackTraceElement[] mStackTrace = mThread.getStackTrace();
        // The frame index is fixed, so it names the real caller only while the call chain from the
        // public entry point keeps its current depth. Adding or removing a wrapper shifts the
        // reported frame.
        String targetClassName = mStackTrace[STACK_DEPTH].getFileName();
        String targetMethodName = mStackTrace[STACK_DEPTH].getMethodName();
        int targetLineNumber = mStackTrace[STACK_DEPTH].getLineNumber();
        // 组装log调用信息
        targetMethodName = targetMethodName.substring(0, 1).toUpperCase() + targetMethodName.substring(1);
        StringBuilder logInfoStringBuilder = new StringBuilder();
        logInfoStringBuilder.append("[ (")
                .append(targetClassName)
                .append(":")
                .append(targetLineNumber)
                .append(")#")
                .append(targetMethodName)
                .append(" ] ");
        String logInfo = logInfoStringBuilder.toString();
        // 组装Tag
        if (tag == null) {
            // With no tag given, the caller's file name becomes the tag.
            tag = targetClassName;
        }
        // 组装Message
        String msg = message == null ? "Log with null object" : stringifyParams(message);
        // Order matters: printLog reads tag, message and caller info from indexes 0, 1 and 2.
        String[] contents = {tag, msg, logInfo};
        return contents;
    }

    /**
     * 将参数化成字符串
     *
     * @param params 调用方法时传入的参数集合
     *
     * @return 参数信息的字符串
     */
    private static String stringifyParams(Object... params) {
        String paramsInfo;
        // With several params each goes on its own line, e.g. "\nParam[0] = a\nParam[1] = null\n".
        // A single param is printed bare. At least one element is needed, because an empty array
        // fails at params[0].
        if (params.length > 1) {
            StringBuilder paramsStringBuilder = new StringBuilder();
            paramsStringBuilder.append("\n");
            for (int i = 0; i < params.length; i++) {
                Object param = params[i];
                if (param == null) {
                    paramsStringBuilder
                            .append("Param")
                            .append("[")
                            .append(i)
                            .append("]")
                            .append(" = ")
                            .append("null")
                            .append("\n");
                } else {
                    paramsStringBuilder
                            .append("Param")
                            .append("[")
                            .append(i)
                            .append("]")
                            .append(" = ")
                            .append(param.toString())
                            .append("\n");
                }
            }
            paramsInfo = paramsStringBuilder.toString();
        } else {
            Object param = params[0];
            paramsInfo = (param == null ? "null" : param.toString());
        }
        return paramsInfo;
    }

    private static void printLog(String tag, String message, String callerInfo) {
    }

    private static void printLogFlag(String tag, boolean message) {
    }
}
