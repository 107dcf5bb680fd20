/*
 * Declares a Retrofit interface for two signed JSON POST calls to a payments API, plus a factory
 * that builds a working instance of it. Each call sends terminal ID, merchant ID, signature
 * algorithm and signature as headers, together with a RequestBody the caller builds. Each call
 * returns an unexecuted Call that Gson turns into a GSDKCardTransactionResponse once it is
 * executed or enqueued.
 */
package galnevex.net.spectratechlib_api.gsdk_services

import com.google.gson.GsonBuilder
import galnevex.net.spectratechlib_api.ServiceHosts
import galnevex.net.spectratechlib_api.services.GSDKCardTransactionResponse
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface GSDKRepository {

    @Headers("Content-Type: application/json")
    @POST("api/v1/my/merchant-payments/create-and-submit")
    fun uploadCardTransaction(
        @Header("tid") tidAuth: String,//Terminal ID
        @Header("mid") midAuth: String,//Merchant ID
        @Header("algorithm") algAuth: String,//Signature algorithm
        @Header("sign") signAuth: String,//Signature
        @Body body: RequestBody
    ): Call<GSDKCardTransactionResponse>

    /**
     * Sends end-of-day reconciliation data, and its reply is parsed into the same response type as
     * card transactions.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/end-of-day-operations/pos")
    fun uploadReconciliationTransaction(
        @Header("tid") tidAuth: String,//Terminal ID
        @Header("mid") midAuth: String,//Merchant ID
        @Header("algorithm") algAuth: String,//Signature algorithm
        @Header("sign") signAuth: String,//Signature
        @Body body: RequestBody
    ): Call<GSDKCardTransactionResponse>

    // Companion object building repository instances
    companion object {

        fun createRepository():GSDKRepository{

            val gson = GsonBuilder().create()

            // A connect attempt gives up after 20 seconds, and each socket read or write may wait
            // up to 60 seconds.
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceHosts.resolveUrl("https://api.payments.example/portal/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build()

            return retrofit.create(GSDKRepository::class.java)
        }
    }
}
