/*
 * Posts a JSON payload over HTTPS with a Sentry auth header and returns a JSON object built from
 * the outcome. Setup and the body write run inside a catch that only logs. Because the connection
 * is assigned only after the whole setup succeeds, any failure there leaves it null. A 200 status
 * returns the parsed reply body; any other status returns the payload that was sent, and a null
 * connection returns an empty JSON object.
 */
package com.payu.crashlogger.network

import com.payu.crashlogger.Logger
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONException
import org.json.JSONObject

internal object NetworkClient {
    @Throws(IOException::class, JSONException::class)
    fun sendRequest(
        url: String,
        publishData: JSONObject?,
        timeout: Int,
        sentryKey: String
    ): JSONObject {
        val bytes = publishData?.toString()
        var connection: HttpsURLConnection? = null
        var response = JSONObject()
        try {
            connection = (URL(url)
                .openConnection() as HttpsURLConnection)
                .apply {
                    doOutput = true
                    requestMethod = "POST"
                    // A timeout of -1 keeps the connection's default connect timeout; the read
                    // timeout is never set.
                    if (timeout != -1) {
                        connectTimeout = timeout
                    }
                    setRequestProperty(
                        "Content-Type",
                        "application/x-www-form-urlencoded"
                    )
                    setRequestProperty(
                        "X-Sentry-Auth",
                        "Sentry sentry_version=7,sentry_client=com.payu.crashlogger/1.0.4,sentry_key=$sentryKey"
                    )
                    bytes?.let {
                        // The length counts the UTF-8 bytes that are written.
                        setRequestProperty("Content-Length", it.toByteArray().size.toString())
                    }
                    // All headers must be set before this write, because getting the output stream
                    // starts the request and later header changes are rejected.
                    bytes?.also { outputStream.write(it.toByteArray()) }
                }
        } catch (ex: Exception) {
            Logger.instance.log("Ex " + ex.message)
        }

        if (connection != null) {
            Logger.instance.log("Http Call to Server")

            // Reading responseCode sits outside the try, so an IOException here reaches the
            // caller, as the Throws annotation declares.
            if (connection.responseCode != 200) {
                Logger.instance.log("Error ")
                response = publishData!!
            } else {
                val inVal = BufferedInputStream(connection.inputStream)
                val bufferedReader = BufferedReader(InputStreamReader(inVal))
                val output = StringBuilder()
                // Lines are joined without separators, which keeps valid JSON intact because line
                // breaks in JSON can only be whitespace between tokens.
                bufferedReader.forEachLine { output.append(it) }
                val stringBufferResp = output.toString()

                // A body that is not a JSON object throws JSONException to the caller.
                response = JSONObject(stringBufferResp)
                Logger.instance.log("Data $stringBufferResp")
                Logger.instance.log("response $response")
                Logger.instance.log("Http Response ${connection.responseCode}")
            }
        } else {
            Logger.instance.log("Http null")
        }
        return response
    }
}
