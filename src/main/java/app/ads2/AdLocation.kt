package app.ads2

import java.io.Serializable

// 广告位
enum class AdLocation : Serializable {
    // 插页
    INSERT_GLOBAL,      // 全局插页
    INSERT_START,       // 加载页
    INSERT_CONNECT,     // 连接中
    INSERT_BACK,        // 返回页
    // 原生
    NATIVE_MAIN,        // 首页原生广告
    NATIVE_RESULT,      // 结果页原生广告
    // Banner
    BANNER_MAIN,        // 首页Banner
    BANNER_RESULT       // 结果页Banner
}
