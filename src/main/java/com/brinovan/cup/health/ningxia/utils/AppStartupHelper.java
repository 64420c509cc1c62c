/*
 * Keeps the Application given at construction and, when execute is called, passes it to
 * IdUtils.init.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.app.Application;

/**
 * 应用启动时的初始化工作
 */
public class AppStartupHelper {

    private final Application application;

    /**
     * @param token 统计服务的token，本版本为空，不做统计上报
     */
    public AppStartupHelper(Application application, String token) {
        this.application = application;
    }

    public void execute() {
        IdUtils.init(application);
    }
}
