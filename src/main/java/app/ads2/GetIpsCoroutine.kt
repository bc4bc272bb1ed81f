package app.ads2

import app.ads.CodecUtils
import app.ads.GsonHolder
import app.ads.NetUtils
import app.ads.ProfileStore
import app.core.ApiService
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
import nc.b_2
import kotlin.random.Random

suspend fun CoroutineScope.getIps(
    startTime: Long,
) {

    // Both tasks run on the IO dispatcher at the same time. Neither task throws past its own
    // catch, so awaitAll returns once both are done.
    val deferredList = listOf(
        scope.async(Dispatchers.IO) { firstPingTask(startTime) },
        scope.async(Dispatchers.IO) { secondPingTask(startTime) },
    )

    //等待所有任务完成
    deferredList.awaitAll()


    // These serialise the stores only after both tasks have finished adding profiles.
    val jsonTest2 = GsonHolder.getGson().toJson(ProfileStore.getAllProfiles())
    val jsonBackupTest2 = GsonHolder.getGson().toJson(ProfileStore.getBackupProfiles())
    b_2.b().e(PageEvent())
    //销毁协程
    cancel()
    job = null
}

private suspend fun CoroutineScope.firstPingTask(
    startTime: Long
): String {
    var pingStartTime = 0L
    try {
        launchEvent("one_as")
        val apiService = ApiClient.getInstance().getApiService<ApiService>(
            "https://api.service.example/",
            mutableMapOf("EYHB" to getRequestInfo().headerValue)
        )
        val json = apiService.getStatus().d()

        // cometime counts from the caller's startTime, so it includes any delay before this task
        // began.
        launchEvent("one_go", mutableMapOf("cometime" to (System.currentTimeMillis() - startTime)))

        val jsonDetail = GsonHolder.getGson()
            .fromJson(CodecUtils.decodeString(json), PoolsInfo::class.java)

        GsonHolder.getGson().toJson(jsonDetail)


        // 并发 ping 每个地址
        val jobs = ArrayList<Deferred<Unit>>()
        // The timing for the ping events starts after the request and decoding, so it measures
        // only the pings.
        pingStartTime = System.currentTimeMillis()
        val poolData = jsonDetail.getZFQmo()
        for (item in poolData.getMTmFG()) {
            // Entries with an empty host are skipped, and so is the whole list when the shared
            // password is empty.
            if (item.getDCJaA().isNotEmpty() && poolData.getIPNkS().isNotEmpty()) {
                jobs.add(async {
                    // Only hosts whose average ping is under 800 ms become profiles. Slower or
                    // unreachable hosts are dropped without any event.
                    if (NetUtils.pingAverageLatency(item.getDCJaA()) < 800) {
                        val profile = Profile()
                        profile.name = item.getMGbQh()
                        profile.host = item.getDCJaA()
                        profile.method = "chacha20-ietf-poly1305"
                        // Random.nextInt excludes its upper bound, so the top port is never picked
                        // unless both bounds are equal. Equal bounds are checked first because
                        // nextInt throws when from is not below until.
                        profile.remotePort = if (poolData.getDMsuy() == poolData.getBFeLY()) poolData.getDMsuy()
                        else Random.nextInt(poolData.getDMsuy(), poolData.getBFeLY())
                        profile.password = poolData.getIPNkS()
                        ProfileStore.getAllProfiles().add(profile)
                    }
                })
            }
        }
        // ✅ 等待所有 ping 任务完成
        jobs.awaitAll()

        // This checks the whole store, not just this run, so profiles added earlier also count as
        // success.
        if (ProfileStore.getAllProfiles().isNotEmpty()) {
            launchEvent("one_pingss", mutableMapOf("cometime" to (System.currentTimeMillis() - pingStartTime)))
        } else {
            launchEvent("one_pingfa", mutableMapOf("cometime" to (System.currentTimeMillis() - pingStartTime)))
        }

    } catch (e: Exception) {
        // Any failure, including one thrown by a ping job and rethrown by awaitAll, ends up here.
        // The task then still returns normally, so getIps keeps waiting on the other task.
        launchEvent("one_fa", paramMap = mutableMapOf("simimasa" to e.message.toString()))
    }
    return ""

}

private suspend fun CoroutineScope.secondPingTask(
    startTime: Long,
): String {
    var pingStartTime = 0L
    try {
        launchEvent("onee_as")
        val apiService = ApiClient.getInstance().getApiService<ApiService>(
            "https://api.service.example/",
            mutableMapOf("EYHB" to getRequestInfo().headerValue)
        )
        val json = apiService.getPostLeave().d()

        launchEvent("onee_go", mutableMapOf("cometime" to (System.currentTimeMillis() - startTime)))

        val jsonDetail = GsonHolder.getGson()
            .fromJson(CodecUtils.decodeString(json), PoolsInfo::class.java)

        GsonHolder.getGson().toJson(jsonDetail)

        // 并发 ping 每个地址
        val jobs = ArrayList<Deferred<Unit>>()
        pingStartTime = System.currentTimeMillis()
        val poolData = jsonDetail.getZFQmo()
        for (item in poolData.getMTmFG()) {
            if (item.getDCJaA().isNotEmpty() && poolData.getIPNkS().isNotEmpty()) {
                jobs.add(async {
                    if (NetUtils.pingAverageLatency(item.getDCJaA()) < 800) {
                        val profile = Profile()
                        profile.name = item.getMGbQh()
                        profile.host = item.getDCJaA()
                        profile.method = "chacha20-ietf-poly1305"
                        profile.remotePort = if (poolData.getDMsuy() == poolData.getBFeLY()) poolData.getDMsuy()
                        else Random.nextInt(poolData.getDMsuy(), poolData.getBFeLY())
                        profile.password = poolData.getIPNkS()
                        // Results go to the backup store, which keeps them apart from the list
                        // filled by firstPingTask.
                        ProfileStore.getBackupProfiles().add(profile)
                    }
                })
            }
        }

        // ✅ 等待所有 ping 任务完成
        jobs.awaitAll()

        if (ProfileStore.getBackupProfiles().isNotEmpty()) {
            launchEvent("onee_pingss", mutableMapOf("cometime" to (System.currentTimeMillis() - pingStartTime)))
        } else {
            launchEvent("onee_pingfa", mutableMapOf("cometime" to (System.currentTimeMillis() - pingStartTime)))

        }
    } catch (e: Exception) {
        launchEvent("onee_fa", paramMap = mutableMapOf("simimasa" to e.message.toString()))
    }
    return ""
}
