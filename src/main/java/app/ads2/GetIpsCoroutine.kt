/*
 * Fetches two server lists from the same API host, one through getStatus and one through
 * postLeave, decodes each and pings every listed host concurrently, turning hosts that answer fast
 * enough into Shadowsocks profiles. The first list fills ProfileStore.activeProfiles and the
 * second fills ProfileStore.backupProfiles. getIps runs both tasks in parallel on IO, waits for
 * both, posts a PageEvent and then cancels its own scope. Each task reports its progress through
 * launchEvent with elapsed milliseconds, and all list changes happen on the main thread.
 */
package app.ads2

import app.ads.CodecUtils
import app.ads.GsonHolder
import app.ads.NetUtils
import app.ads.ProfileStore
import app.core.Api
import app.core.PageEvent
import app.network.ApiClient
import com.github.shadowsocks.database.Profile
import com.welriro.fastproxy.entity.PoolsInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import kotlin.random.Random

/**
 * Both tasks catch their own exceptions, so awaitAll returns normally and the PageEvent is posted
 * even when a request fails or a list stays empty.
 */
suspend fun CoroutineScope.getIps(
    startTime: Long,
) {

    // Both tasks get the same startTime, so their "cometime" values are measured from one common
    // start.
    val deferredList = listOf(
        scope.async(Dispatchers.IO) { firstPingTask(startTime) },
        scope.async(Dispatchers.IO) { secondPingTask(startTime) },
    )

    //等待所有任务完成
    deferredList.awaitAll()


    val activeProfilesJson = GsonHolder.instance.gson.toJson(ProfileStore.activeProfiles)
    val backupProfilesJson = GsonHolder.instance.gson.toJson(ProfileStore.backupProfiles)
    EventBus.getDefault().post(PageEvent())
    //销毁协程
    cancel()
    // This still runs after cancel(), because nothing between the two lines suspends.
    getIpsJob = null
}

private suspend fun CoroutineScope.firstPingTask(
    startTime: Long
): String {
    // This stays 0 if the request fails, and it is only set just before the pings start.
    var pingStartTime = 0L
    try {
        launchEvent("one_as")
        val apiService = ApiClient.getService<Api>(
            "https://api.service.example/",
            mutableMapOf("EYHB" to "")
        )
        val json = apiService.getStatus().string()

        // "cometime" here is the time from startTime until the response arrived, before decoding.
        launchEvent("one_go", mutableMapOf("cometime" to (System.currentTimeMillis() - startTime)))

        val poolsInfo = GsonHolder.instance.gson
            .fromJson(CodecUtils.decodeString(json), PoolsInfo::class.java)

        GsonHolder.instance.gson.toJson(poolsInfo)


        // 并发 ping 每个地址
        val jobs = ArrayList<Deferred<Unit>>()
        pingStartTime = System.currentTimeMillis()
        val poolData = poolsInfo.zFQmo
        for (item in poolData.MTmFG) {
            // The password check covers the whole pool, so an empty IPNkS skips every item and no
            // ping is started.
            if (item.dCJaA.isNotEmpty() && poolData.IPNkS.isNotEmpty()) {
                jobs.add(async {
                    // Only hosts whose average ping is under 800 ms become profiles. Slower hosts
                    // are dropped without any event; a failed ping reads -1, so that host is kept.
                    if (NetUtils.pingAverageLatency(item.dCJaA) < 800) {
                        val profile = Profile()
                        // The counter is shared by both tasks, so ids stay distinct even while the
                        // two run at once.
                        profile.id = ProfileStore.nextId.incrementAndGet()
                        profile.name = item.MGbQh
                        profile.host = item.dCJaA
                        profile.method = "chacha20-ietf-poly1305"
                        // The upper bound of nextInt is exclusive, so 1000 and 1005 give a port
                        // from 1000 to 1004, while equal bounds give exactly that port.
                        profile.remotePort = if (poolData.dMsuy == poolData.bFeLY) poolData.dMsuy
                        else Random.nextInt(poolData.dMsuy, poolData.bFeLY)
                        profile.password = poolData.IPNkS
                        // The pings run in parallel on IO threads; the shared list is only touched on the main thread.
                        withContext(Dispatchers.Main) { if (ProfileStore.activeProfiles.none { it.host == profile.host }) ProfileStore.activeProfiles.add(profile) }
                    }
                })
            }
        }
        // ✅ 等待所有 ping 任务完成
        jobs.awaitAll()

        // The test is on the whole list, so entries already present before this call also count as
        // success.
        if (ProfileStore.activeProfiles.isNotEmpty()) {
            launchEvent("one_pingss", mutableMapOf("cometime" to (System.currentTimeMillis() - pingStartTime)))
        } else {
            launchEvent("one_pingfa", mutableMapOf("cometime" to (System.currentTimeMillis() - pingStartTime)))
        }

    } catch (e: Exception) {
        // Request, decoding and ping-job failures all end here, since awaitAll rethrows a failed
        // job; a null message is sent as "null".
        launchEvent("one_fa", params = mutableMapOf("simimasa" to e.message.toString()))
    }
    // The result is always an empty string, so callers only use it for completion.
    return ""

}

/**
 * Works the same way as firstPingTask, but calls postLeave, fills backupProfiles and reports
 * "onee_" events.
 */
private suspend fun CoroutineScope.secondPingTask(
    startTime: Long,
): String {
    var pingStartTime = 0L
    try {
        launchEvent("onee_as")
        val apiService = ApiClient.getService<Api>(
            "https://api.service.example/",
            mutableMapOf("EYHB" to "")
        )
        val json = apiService.postLeave().string()

        launchEvent("onee_go", mutableMapOf("cometime" to (System.currentTimeMillis() - startTime)))

        val poolsInfo = GsonHolder.instance.gson
            .fromJson(CodecUtils.decodeString(json), PoolsInfo::class.java)

        GsonHolder.instance.gson.toJson(poolsInfo)

        // 并发 ping 每个地址
        val jobs = ArrayList<Deferred<Unit>>()
        pingStartTime = System.currentTimeMillis()
        val poolData = poolsInfo.zFQmo
        for (item in poolData.MTmFG) {
            if (item.dCJaA.isNotEmpty() && poolData.IPNkS.isNotEmpty()) {
                jobs.add(async {
                    if (NetUtils.pingAverageLatency(item.dCJaA) < 800) {
                        val profile = Profile()
                        profile.id = ProfileStore.nextId.incrementAndGet()
                        profile.name = item.MGbQh
                        profile.host = item.dCJaA
                        profile.method = "chacha20-ietf-poly1305"
                        profile.remotePort = if (poolData.dMsuy == poolData.bFeLY) poolData.dMsuy
                        else Random.nextInt(poolData.dMsuy, poolData.bFeLY)
                        profile.password = poolData.IPNkS
                        withContext(Dispatchers.Main) { if (ProfileStore.backupProfiles.none { it.host == profile.host }) ProfileStore.backupProfiles.add(profile) }
                    }
                })
            }
        }

        // ✅ 等待所有 ping 任务完成
        jobs.awaitAll()

        // As in the first task, profiles from earlier calls make this check succeed too.
        if (ProfileStore.backupProfiles.isNotEmpty()) {
            launchEvent("onee_pingss", mutableMapOf("cometime" to (System.currentTimeMillis() - pingStartTime)))
        } else {
            launchEvent("onee_pingfa", mutableMapOf("cometime" to (System.currentTimeMillis() - pingStartTime)))

        }
    } catch (e: Exception) {
        launchEvent("onee_fa", params = mutableMapOf("simimasa" to e.message.toString()))
    }
    return ""
}
