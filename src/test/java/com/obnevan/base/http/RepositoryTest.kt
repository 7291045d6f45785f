/*
 * Each test sends one version request through the app's repository to a local MockWebServer and
 * checks how the reply reaches the callback, what was sent and what login state changes.
 * askVersion queues the reply, makes the call and pumps the main looper until one of the two
 * callbacks has run. setUp must run first, because HttpUtils finds the server only through the
 * system property it sets.
 */
package com.obnevan.base.http

import android.os.Looper
import com.obnevan.base.BaseViewModel
import com.obnevan.base.MyApp
import com.obnevan.model.LoginInfo
import com.obnevan.model.OneLoginResponse
import com.obnevan.model.VersionResponse
import com.obnevan.utils.LoginStatusManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A repository call goes out through HttpUtils and Api, and RemoteCallback turns the answer into data or an error. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    /**
     * A new server per test instance, so each test sees only its own queued replies and recorded
     * requests.
     */
    private val server = MockWebServer()
    private var data: VersionResponse? = null
    private var error: String? = null
    /**
     * Set by either callback; askVersion stops waiting once it is true.
     */
    private var done = false

    @Before
    fun setUp() {
        server.start()
        // server.url("/") ends in a slash, so paths the app appends land under the server root.
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.url("/").toString())
    }

    @After
    fun tearDown() {
        // The property is cleared before shutdown, so a later test cannot reach a closed server.
        System.clearProperty(HttpUtils.SERVER_PROPERTY)
        server.shutdown()
    }

    /**
     * Robolectric runs what is posted to the main looper only when it is idled, so the loop idles
     * it every 10 ms for up to 10 s. A timeout does not fail here; the assertions that follow do.
     * The last idle runs anything still queued after done turns true.
     */
    private fun askVersion(answer: MockResponse) {
        server.enqueue(answer)
        val app = RuntimeEnvironment.getApplication() as MyApp
        BaseViewModel(app).baseRepository.getVersioInfo("1.0.0", RemoteCallback(
            { data = it.data; done = true; Unit }, { error = it; done = true; Unit }))
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun successGivesTheDataAndPostsTheBodyAsJson() {
        // A status of 1 sends the data object to the success callback.
        askVersion(MockResponse().setBody("""{"status":1,"data":{"version":"2.0.0","updateFlag":"1"}}"""))
        assertEquals("2.0.0", data?.version)
        assertNull(error)
        val request = server.takeRequest()
        assertEquals("/cxj-api/app/version", request.path)
        assertEquals("""{"appType":"1","systemType":"1","curVersion":"1.0.0"}""", request.body.readUtf8())
        // With no stored login, no Authorization header is sent.
        assertNull(request.getHeader("Authorization"))
    }

    @Test
    fun storedLoginIsSentAsAuthorization() {
        LoginInfo.saveOneLoginResponse(OneLoginResponse(id = 7, token = "Bearer;abc123", mobile = "13800000000", isNew = "0"))
        askVersion(MockResponse().setBody("""{"status":1,"data":{}}"""))
        // Only the part after the semicolon is sent: "Bearer;abc123" goes out as "abc123".
        assertEquals("abc123", server.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun failedStatusGivesTheServerMessage() {
        // A status of 0 passes the server's own message to the error callback.
        askVersion(MockResponse().setBody("""{"status":0,"message":"版本信息不存在"}"""))
        assertEquals("版本信息不存在", error)
        assertNull(data)
    }

    @Test
    fun illegalTokenLogsOut() {
        LoginInfo.saveOneLoginResponse(OneLoginResponse(id = 7, token = "t", mobile = "13800000000", isNew = "0"))
        askVersion(MockResponse().setBody("""{"status":-2,"message":"token失效"}"""))
        // A status of -2 replaces the server's message with a fixed one, clears the stored token
        // and posts user_token_illegal.
        assertEquals("身份认证失效，请重新登录", error)
        assertNull(LoginInfo.get()?.token)
        assertEquals("user_token_illegal", LoginStatusManager.getInstance().userTokenStatusLiveData.value)
    }

    @Test
    fun getParametersArriveWhole() {
        // The call is built but never run; only its URL is read. A value holding &, =, # and +
        // comes back as one value, so each of them was encoded.
        val url = OkHttpUtils.getInstance().get(server.url("/a").toString(), mapOf("q" to "a&b=c#d+e")).request().url
        assertEquals(listOf("a&b=c#d+e"), url.queryParameterValues("q"))
    }

    @Test
    fun serverErrorGivesItsMessage() {
        askVersion(MockResponse().setResponseCode(500))
        assertEquals(ResponseErrorCode.ErrorMsg500, error)
    }
}
