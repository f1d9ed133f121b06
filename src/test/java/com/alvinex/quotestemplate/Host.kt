package com.alvinex.quotestemplate

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.core.app.JobIntentService
import com.alvinex.quotestemplate.service.DownloadService
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler

/** Keeps the work that JobIntentService enqueues, which Robolectric's JobScheduler drops. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class JobWorkKeeper : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        works.add(work)
        return super.enqueue(job, work)
    }

    companion object {
        val works = mutableListOf<JobWorkItem>()
    }
}

/**
 * The device's part that Robolectric leaves out, for runs and tests: losing the network, and the
 * system running the work enqueued for DownloadService.
 */
object Host {
    fun reset() {
        JobWorkKeeper.works.clear()
        val enqueuers = JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer")
        enqueuers.isAccessible = true
        (enqueuers.get(null) as MutableMap<*, *>).clear()
    }

    fun disconnect() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setDefaultNetworkActive(false)
    }

    /** Lets the main looper run, and time pass, until condition holds. */
    fun idleUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in time")
    }

    /**
     * Runs each enqueued work item through a DownloadService. Robolectric delivers what the service
     * sends to a ResultReceiver at once, on the sending thread, so the work runs on the main thread.
     */
    fun runEnqueuedWork(edit: (Intent) -> Unit = {}) {
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        val onHandleWork = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
        onHandleWork.isAccessible = true
        val works = JobWorkKeeper.works.toList()
        JobWorkKeeper.works.clear()
        works.forEach { onHandleWork.invoke(service, it.intent.also(edit)) }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
