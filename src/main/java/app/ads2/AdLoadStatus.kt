/*
 * Names the states an ad load request can be in: succeeded, failed or idle.
 */
package app.ads2

//广告加载请求结果
enum class AdLoadStatus{
    SUCCESS, FAILED, IDLE
}
