package jsonadapter;

import com.google.gson.Gson;

/** The Gson that a router in mode 22 serialises and deserialises with, as a Gson context. */
public final class GsonHolder {
    public final Gson gson;

    public GsonHolder(Gson gson) {
        this.gson = gson;
    }
}
