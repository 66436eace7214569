package ad.callback;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;

import jsonadapter.GsonHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stats.TransferStats;

@RunWith(RobolectricTestRunner.class)
public class RouterGsonStatsTest {
    static final class Box {
        int n;
        Box inner;
    }

    @Test
    public void adaptersUseRouterAsContext() {
        AdEventRouter router = new AdEventRouter(new GsonHolder(new Gson()));
        JsonSerializer<Box> serializer = (box, type, context) -> {
            JsonArray json = new JsonArray();
            json.add(context.serialize(box.inner));
            json.add(context.serialize(box.inner, Box.class));
            return json;
        };
        Box box = new Gson().fromJson("{\"inner\":{\"n\":2,\"inner\":{\"n\":3}}}", Box.class);
        assertEquals("[{\"n\":2,\"inner\":{\"n\":3}},{\"n\":2,\"inner\":{\"n\":3}}]", serializer.serialize(box, Box.class, router).toString());
        JsonDeserializer<Box> deserializer = (json, type, context) -> context.deserialize(json.getAsJsonArray().get(0), Box.class);
        assertEquals(3, deserializer.deserialize(JsonParser.parseString("[{\"inner\":{\"n\":3}}]"), Box.class, router).inner.n);
    }

    @Test
    public void statsStoredAsJsonText() {
        AdEventRouter router = new AdEventRouter();
        router.putCacheStats("a", new TransferStats(12, 3400));
        router.putCacheStats("b", new TransferStats(0, 1));
        assertEquals("{a={\"oneWayTime\" : 12, \"totalSize\" : 3400}, b={\"oneWayTime\" : 0, \"totalSize\" : 1}}", router.target.toString());
    }

    @Test
    public void blankKeyStoresNothing() {
        AdEventRouter router = new AdEventRouter(18);
        router.putCacheStats(" ", new TransferStats(12, 3400));
        assertEquals("{}", router.target.toString());
    }
}
