/*
 * A Gson serializer that drops the fractional part of whole doubles.
 */
package app.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a whole Double without ".0" (2.0 as 2); other values as they are.
 */
public class DoubleAdapter implements JsonSerializer<Double> {
    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        // NaN never equals itself, so it stays a double; 3.0 passes and is written as 3, while 3.5
        // fails and is written as is.
        if (src == Math.rint(src) && !Double.isInfinite(src)) {
            return new JsonPrimitive(src.longValue());
        }
        return new JsonPrimitive(src);
    }
}
