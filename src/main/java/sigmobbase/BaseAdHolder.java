package sigmobbase;

import java.util.function.Function;

/** A Sigmob ad and the callback its events go to. */
public class BaseAdHolder {
    public Function callback;
}
