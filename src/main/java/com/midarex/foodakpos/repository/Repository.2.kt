package com.midarex.foodakpos.repository

import com.google.gson.reflect.TypeToken
import com.midarex.foodakpos.models.BaseResponse
import com.midarex.foodakpos.repository.network.NetworkLayerFactory
import com.squareup.moshi.JsonAdapter
import retrofit2.Response

/**
 * Returns the body on success; on failure it passes getApiErrorMessage's text to onError and
 * returns null, so null always follows an onError call.
 */
suspend fun <T: Any> Repository.safeApiCallGeneric(
    call: suspend () -> Response<T>,
    onError: suspend (e: java.lang.Exception) -> Unit
) : T? {
    val result : Result<T> = safeApiResultGeneric(call)
    when(result){
        is Result.Success ->
            return result.data

        is Result.Error -> {
            val errorMessage = getApiErrorMessage(result.exception);
            onError(Exception(errorMessage))
        }
    }

    return null;
}

/**
 * Like safeApiCallGeneric, but a 2xx reply only succeeds when the body's status is "success".
 */
suspend fun <T: Any, G: BaseResponse<T>> Repository.safeApiCall(
    call: suspend () -> Response<G>,
    onError: suspend (e: java.lang.Exception) -> Unit,
    setDeviceId: Boolean = false
) : G? {
    val result : Result<G> = safeApiResult(call)
    when(result){
        is Result.Success ->
        {
            var response = result.data
            // Copies the x-device-id response header onto the body; null is passed when that
            // header is absent.
            if(setDeviceId)
                response.setXDeviceId(result.headers?.get("x-device-id"))

            return response
        }

        is Result.Error -> {
            val errorMessage = getApiErrorMessage(result.exception);
            onError(Exception(errorMessage))
        }
    }

    return null;
}

private suspend fun <T: Any> safeApiResultGeneric(
    call: suspend () -> Response<T>
): Result<T> {
    // A throw from the call itself becomes an Error instead of escaping to the caller.
    val response = try {
        call.invoke()
    } catch (e: Exception){
        return Result.Error(e)
    }

    try {
        if (response.isSuccessful){
            // A 2xx reply with no body throws here, and the outer catch turns that into an Error.
            val body = response.body()!!;
            return Result.Success(body, response.headers())
        } else {
            if(response.errorBody() != null) {
                var errorMessage : String;
                // Prefers errorMessages from the parsed error JSON, then the raw JSON text; a
                // parse failure falls back to the body's toString.
                errorMessage = try {
                    val jsonString = response.errorBody()!!.string();
                    val type = object : TypeToken<BaseResponse<Any>>() {}.type;
                    val moshi = NetworkLayerFactory.createMoshiInstance();

                    val adapter: JsonAdapter<BaseResponse<Any>> = moshi.adapter<BaseResponse<Any>>(type);
                    val baseErrorResponse = adapter.fromJson(jsonString);
                    if(baseErrorResponse?.errorMessages != null)
                        baseErrorResponse.errorMessages!!
                    else
                        jsonString;
                }
                catch (e :Exception){
                    response.errorBody().toString();
                }
                return Result.Error(Exception(errorMessage))
            } else {
                return Result.Error(Exception(response.raw().message()))
            }
        }
    } catch (e: Exception){
        return Result.Error(e)
    }
}

private suspend fun <T: Any, G: BaseResponse<T>> safeApiResult(
    call: suspend () -> Response<G>
): Result<G> {
    val response = try {
        call.invoke()
    } catch (e: Exception){
        return Result.Error(e)
    }

    try {
        if (response.isSuccessful){

            // A 2xx reply with any other status is still an Error, carrying the body's
            // errorMessages.
            if(response.body()?.status == "success") {
                val body = response.body()!!;
                return Result.Success(body, response.headers())
            } else {
                val errorMessage = (response.body() as BaseResponse<*>).errorMessages;
                return Result.Error(Exception(errorMessage));
            }

        } else {
            if(response.errorBody() != null) {
                var errorMessage : String;
                errorMessage = try {
                    val jsonString = response.errorBody()!!.string();
                    val type = object : TypeToken<BaseResponse<Any>>() {}.type;
                    val moshi = NetworkLayerFactory.createMoshiInstance();

                    val adapter: JsonAdapter<BaseResponse<Any>> = moshi.adapter<BaseResponse<Any>>(type);
                    val baseErrorResponse = adapter.fromJson(jsonString);
                    if(baseErrorResponse?.errorMessages != null)
                        baseErrorResponse.errorMessages!!
                    else
                        jsonString;
                }
                catch (e :Exception){
                    response.errorBody().toString();
                }
                return Result.Error(Exception(errorMessage))
            } else {
                return Result.Error(Exception(response.raw().message()))
            }
        }
    } catch (e: Exception){
        return Result.Error(e)
    }
}
