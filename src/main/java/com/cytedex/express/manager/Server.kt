/*
 * Each call posts the params as a URL-encoded form to the server URL with the path appended. done
 * runs once, on an OkHttp dispatcher thread rather than the main thread.
 */
package com.cytedex.express.manager

import com.cytedex.express.App
import com.cytedex.express.R
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Calls to the maker's server (R.string.server_url), off the main thread. done gets the answer
 * when its statusCode is 200, else the server's message.
 */
object Server {
    private val client = OkHttpClient()

    fun call(path: String, params: Map<String, String>, done: (body: String?, error: String?) -> Unit) {
        val form = FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
        // App.instance must be set before the first call.
        val url = App.instance!!.getString(R.string.server_url) + path
        client.newCall(Request.Builder().url(url).post(form).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                done(null, e.message ?: "网络错误")
            }

            override fun onResponse(call: Call, response: Response) {
                // The response is closed right after reading. A missing body counts as empty text,
                // which then fails parsing below.
                val body = response.use { it.body?.string() } ?: ""
                val json = try {
                    JsonParser.parseString(body).asJsonObject
                } catch (e: Exception) {
                    null
                }
                // A reply that is not a JSON object, lacks statusCode or has any other status goes
                // to the error branch. For example, {"statusCode":500} without errorMsg gives the
                // generic message.
                if (json?.get("statusCode")?.asInt == 200) done(body, null)
                else done(null, json?.get("errorMsg")?.asString ?: "服务器错误")
            }
        })
    }
}
