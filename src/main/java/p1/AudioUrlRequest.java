package p1;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Asks the audio service for the URL of one chapter's audio. The reply is JSON of the form
 * {"data":[{"path": URL}]}, handed to the callback as a raw ResponseBody.
 * Single: {base}{version}/filesets/{code}/{book}/{chapter}
 * Batch:  {base}{version}/filesets/{code}/{book}?chapter={chapter}
 */
public class AudioUrlRequest {

    interface Api {
        @GET("filesets/{code}/{book}/{chapter}")
        Call<ResponseBody> single(@Path("code") String code, @Path("book") String book, @Path("chapter") int chapter);

        @GET("filesets/{code}/{book}")
        Call<ResponseBody> batch(@Path("code") String code, @Path("book") String book, @Query("chapter") int chapter);
    }

    private final Api api;

    /** retryOnConnectionFailure is handed to okhttp as it is. */
    public AudioUrlRequest(String baseUrl, String version, boolean retryOnConnectionFailure) {
        String root = withSlash(baseUrl);
        if (version != null && !version.isEmpty()) root += withSlash(version);
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(retryOnConnectionFailure)
                .build();
        api = new Retrofit.Builder().baseUrl(root).client(client).build().create(Api.class);
    }

    public void fetchBatch(String code, String bookId, int chapter, Callback<ResponseBody> callback) {
        api.batch(code, bookId, chapter).enqueue(callback);
    }

    public void fetchSingle(String code, String bookId, int chapter, Callback<ResponseBody> callback) {
        api.single(code, bookId, chapter).enqueue(callback);
    }

    private static String withSlash(String s) {
        return s.endsWith("/") ? s : s + "/";
    }
}
