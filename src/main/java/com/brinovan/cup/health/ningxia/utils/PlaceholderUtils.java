package com.brinovan.cup.health.ningxia.utils;

/**
 * 默认占位
 *
 */

public class PlaceholderUtils {

}
