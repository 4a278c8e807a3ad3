/*
 * Builds one shared Gson whose deserializer, registered for the Object type hierarchy, turns a
 * JSON tree into plain Java values: null, Boolean, String, a number type chosen from the literal,
 * ArrayList and LinkedHashMap. deserialize dispatches on the element kind and recurses into array
 * items and object members, while readPrimitive and readNumber handle the leaves. Numbers are read
 * from their literal text, so integers keep exact digits and decimals keep their written scale.
 */
package com.jalsania.sdk.common.utils.webview_v2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NumberLiteralGson {
    /**
     * Built once when the class loads; get hands out this same instance, so every caller shares
     * the same adapter set.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(Object.class, new NumberLiteralDeserializer())
            .create();

    private NumberLiteralGson() {
    }

    public static Gson get() {
        return GSON;
    }

    private static final class NumberLiteralDeserializer implements JsonDeserializer<Object> {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json.isJsonNull()) {
                return null;
            }
            if (json.isJsonPrimitive()) {
                return readPrimitive(json.getAsJsonPrimitive());
            }
            if (json.isJsonArray()) {
                JsonArray array = json.getAsJsonArray();
                List<Object> value = new ArrayList<>(array.size());
                for (JsonElement element : array) {
                    // typeOfT and context are passed down unchanged, so nested values are built by
                    // this same method and recursion depth follows the JSON nesting.
                    value.add(deserialize(element, typeOfT, context));
                }
                return value;
            }

            JsonObject object = json.getAsJsonObject();
            // LinkedHashMap keeps the members in document order.
            Map<String, Object> value = new LinkedHashMap<>(object.size());
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                value.put(entry.getKey(), deserialize(entry.getValue(), typeOfT, context));
            }
            return value;
        }

        private static Object readPrimitive(JsonPrimitive primitive) {
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                return readNumber(primitive);
            }
            return primitive.getAsString();
        }

        private static Object readNumber(JsonPrimitive primitive) {
            String value = primitive.getAsString();
            // A literal counts as an integer only without a dot or exponent, so "10" is integral
            // but "10.0" and "1e1" are not.
            boolean integerLiteral = value.indexOf('.') < 0
                    && value.indexOf('e') < 0
                    && value.indexOf('E') < 0;

            if (integerLiteral) {
                try {
                    return Long.parseLong(value);
                } catch (NumberFormatException e) {
                    // Integers too large for a long, such as "9223372036854775808", fail parseLong
                    // and become BigInteger instead.
                    return new BigInteger(value);
                }
            }
            // BigDecimal keeps the written scale, so "1.50" stays 1.50 rather than 1.5.
            return new BigDecimal(value);
        }
    }
}
