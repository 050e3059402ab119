package com.tortatix.wulin.module;

import com.tortatix.wulin.module.core.ModuleBase;

/**
 * sdk相关工具类模块,目前没用
 */
public class SDKModule extends ModuleBase {
}
