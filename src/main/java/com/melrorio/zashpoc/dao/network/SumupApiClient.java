package com.melrorio.zashpoc.dao.network;

import com.melrorio.zashpoc.dao.model.SumupTokenResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Client of the card provider's web API, separate from ApiClient: the OAuth code exchange done
 * after the provider's sign-in page (SumupTokenActivity) and card refunds (RefundActivity). The
 * base address is the system property "zashpoc.cardapi.url".
 */
public class SumupApiClient {
    public static final String DEFAULT_BASE_URL = "https://api.fenvevo.com/";
    public static final String CLIENT_ID = "YOUR_SUMUP_CLIENT_ID";
    public static final String REDIRECT_URI = "http://pos-redirect.example";

    private static SumupApiClient sumupApiClient;

    private final SumupInterface sumupInterface;

    /**
     * The provider's endpoints used by the app.
     */
    public interface SumupInterface {
        @FormUrlEncoded
        @POST("token")
        Call<SumupTokenResponse> getToken(@Field("grant_type") String grantType, @Field("client_id") String clientId,
                                          @Field("code") String code, @Field("redirect_uri") String redirectUri);

        @POST("v0.1/me/refund/{id}")
        Call<Void> refundTransaction(@Header("Authorization") String authorization, @Path("id") String transactionId);
    }

    public static SumupApiClient getInstance() {
        if (sumupApiClient == null) {
            sumupApiClient = new SumupApiClient();
        }
        return sumupApiClient;
    }

    private SumupApiClient() {
        String baseUrl = System.getProperty("zashpoc.cardapi.url", DEFAULT_BASE_URL);
        // Retrofit needs a base address ending in '/'.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        sumupInterface = retrofit.create(SumupInterface.class);
    }

    /**
     * Exchanges the authorization code from the sign-in redirect for an access and refresh token.
     */
    public void getToken(String code, Callback<SumupTokenResponse> callback) {
        sumupInterface.getToken("authorization_code", CLIENT_ID, code, REDIRECT_URI).enqueue(callback);
    }

    /**
     * Refunds a card transaction by its transaction code; the caller checks response.isSuccessful().
     */
    public void refundTransaction(String accessToken, String transactionId, Callback<Void> callback) {
        sumupInterface.refundTransaction("Bearer " + accessToken, transactionId).enqueue(callback);
    }
}
