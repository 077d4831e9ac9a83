package com.norvino.sopan.api

import com.ixrorel.basic.bean.ResponseBean
import retrofit2.HttpException

/** A failed request as a result code and message, so callers can answer it as a ResponseBean. */
class ApiException(val code: Int, override val message: String) : Exception(message) {

    fun <T> toResponse(): ResponseBean<T> {
        val response = ResponseBean<T>()
        response.result = code
        response.msg = message
        return response
    }

    companion object {
        fun fromThrowable(e: Throwable): ApiException {
            return if (e is HttpException) {
                ApiException(e.code(), e.message())
            } else {
                ApiException(-1, e.message ?: e.javaClass.simpleName)
            }
        }
    }
}
