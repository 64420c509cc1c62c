/*
 * Serializable, so an item can be put into an Intent or Bundle; it carries only the detail page
 * URL.
 */
package com.brinovan.cup.health.ningxia.pojo;

import java.io.Serializable;

/**
 * 新闻条目，新闻列表页传来，详情页打开其detailUrl
 */
public class News implements Serializable {

    private String detailUrl;

    public String getDetailUrl() {
        return detailUrl;
    }
}
