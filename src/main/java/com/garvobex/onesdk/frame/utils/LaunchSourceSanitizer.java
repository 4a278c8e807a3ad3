/*
 * Sanitizes launch-source data: track values get sensitive URL query and fragment parameters
 * masked and are then length-capped, while extras are filtered, reduced to short string summaries
 * and serialized as a JSON object kept within a size limit. formatExtras runs
 * collectExtraProperties, which predicts the serialized length entry by entry in an
 * ExtraFormatState and stops at the first entry that would overflow. buildExtrasJson then drops
 * trailing entries until the truncation flag and reason also fit. Lengths are measured with the
 * same Gson instance used for the final output, so predictions match the emitted text.
 */
package com.garvobex.onesdk.frame.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Redacts sensitive URL parameters and bounds the size of launch-source
 * track values and extras.
 *
 * <p>Extras are serialized to JSON; once the size limit is reached, trailing
 * entries are dropped and a truncation marker is added.</p>
 */
final class LaunchSourceSanitizer {

    /**
     * A truncated value keeps this many characters plus a "...(N chars)" suffix, so the result can
     * be longer than the limit.
     */
    static final int MAX_TRACK_VALUE_LENGTH = 500;
    static final int MAX_EXTRA_KEY_LENGTH = 128;
    static final int MAX_EXTRAS_JSON_LENGTH = 2048;

    private static final char QUERY_START = '?';
    private static final char FRAGMENT_START = '#';
    private static final char QUERY_SEPARATOR = '&';
    private static final char PARAMETER_ASSIGNMENT = '=';
    private static final String REDACTED_VALUE = "***";
    private static final String TRUNCATED_KEY = "_truncated";
    private static final String EXTRAS_SIZE_LIMIT_REASON = "extras_size_limit";
    private static final String TRUNCATED_REASON_KEY = "_truncated_reason";
    /**
     * Length of "{}", the serialized empty object that every length calculation starts from.
     */
    private static final int EMPTY_JSON_LENGTH = 2;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Matched as lowercase substrings, so keys such as "author" or "session_id" also count as
     * sensitive.
     */
    private static final Set<String> SENSITIVE_KEY_PATTERNS = new HashSet<>(Arrays.asList(
            "token",
            "access_token",
            "refresh_token",
            "password",
            "secret",
            "api_key",
            "auth",
            "credential",
            "session",
            "cookie"
    ));

    /**
     * These must stay below GSON because static fields initialize in textual order. The values are
     * 17 for "_truncated":true and 39 for the reason entry.
     */
    private static final int TRUNCATED_FLAG_ENTRY_LENGTH =
            jsonEntryLength(TRUNCATED_KEY, true);
    private static final int TRUNCATED_REASON_ENTRY_LENGTH =
            jsonEntryLength(TRUNCATED_REASON_KEY, EXTRAS_SIZE_LIMIT_REASON);

    private LaunchSourceSanitizer() {
    }

    static String sanitizeTrackValue(String value) {
        String sanitized = redactSensitiveUrlParameters(value);
        return truncate(sanitized, MAX_TRACK_VALUE_LENGTH);
    }

    static String formatExtras(List<ExtraEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return "{}";
        }

        ExtraFormatState state = collectExtraProperties(entries);
        return buildExtrasJson(state);
    }

    private static ExtraFormatState collectExtraProperties(List<ExtraEntry> entries) {
        ExtraFormatState state = new ExtraFormatState();

        for (ExtraEntry candidate : entries) {
            ExtraEntry entry = sanitizeExtraEntry(candidate);
            if (entry == null) {
                continue;
            }

            // A duplicate key swaps its old entry length for the new one instead of adding a
            // comma. LinkedHashMap.put keeps the key's first position.
            Integer previousLength = state.entryLengths.get(entry.key);
            int nextEntryLength = jsonEntryLength(entry.key, entry.value);
            int nextJsonLength;
            if (previousLength == null) {
                nextJsonLength = appendJsonEntryLength(state.currentJsonLength, nextEntryLength);
            } else {
                nextJsonLength = replaceJsonEntryLength(
                        state.currentJsonLength,
                        previousLength,
                        nextEntryLength
                );
            }

            // Stops at the first overflowing entry, so later entries that would be small enough to
            // fit are not considered.
            if (nextJsonLength > MAX_EXTRAS_JSON_LENGTH) {
                state.truncated = true;
                break;
            }

            state.values.put(entry.key, entry.value);
            state.entryLengths.put(entry.key, nextEntryLength);
            state.currentJsonLength = nextJsonLength;
        }

        return state;
    }

    private static String buildExtrasJson(ExtraFormatState state) {
        if (!state.truncated) {
            return GSON.toJson(state.values);
        }

        // The marker costs 58 more characters on a non-empty object (17 + 39 plus two commas).
        // Entries are dropped from the end until it fits or the map is empty.
        while (jsonLengthWithTruncatedMarker(state.currentJsonLength) > MAX_EXTRAS_JSON_LENGTH
                && !state.values.isEmpty()) {
            state.currentJsonLength = removeLastEntry(
                    state.values,
                    state.entryLengths,
                    state.currentJsonLength
            );
        }

        state.values.put(TRUNCATED_KEY, true);
        state.values.put(TRUNCATED_REASON_KEY, EXTRAS_SIZE_LIMIT_REASON);
        return GSON.toJson(state.values);
    }

    private static int jsonLengthWithTruncatedMarker(int currentJsonLength) {
        int length = appendJsonEntryLength(currentJsonLength, TRUNCATED_FLAG_ENTRY_LENGTH);
        return appendJsonEntryLength(length, TRUNCATED_REASON_ENTRY_LENGTH);
    }

    private static int jsonEntryLength(String key, Object value) {
        // Predicts "key":value, where the 1 is the colon. For key "a" and value "b" this gives 3 +
        // 3 + 1 = 7, and {"a":"b"} is 2 + 7 = 9 characters.
        return GSON.toJson(key).length() + GSON.toJson(value).length() + 1;
    }

    private static ExtraEntry sanitizeExtraEntry(ExtraEntry entry) {
        // Entries with a null key or null value are dropped silently rather than serialized as
        // null.
        if (entry == null || entry.key == null || entry.value == null) {
            return null;
        }
        String key = truncate(entry.key, MAX_EXTRA_KEY_LENGTH);
        // Sensitivity is tested on the untruncated key, so a pattern that appears after the
        // 128-character cut is still found.
        return new ExtraEntry(key, isSensitiveKey(entry.key) ?
                REDACTED_VALUE :
                summarizeValue(entry.value));
    }

    private static String summarizeValue(Object value) {
        // Numbers and booleans become strings in the JSON because they pass through the
        // track-value sanitizer.
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return sanitizeTrackValue(String.valueOf(value));
        }

        Class<?> type = value.getClass();
        if (type.isArray()) {
            return arraySummary(value);
        }
        if (value instanceof Collection) {
            return sizedSummary("Collection", value, ((Collection<?>) value).size());
        }
        if (value instanceof Map) {
            return sizedSummary("Map", value, ((Map<?, ?>) value).size());
        }
        // Other objects are never serialized; only their class name appears.
        return "[Object:" + type.getName() + "]";
    }

    private static String redactSensitiveUrlParameters(String value) {
        if (value == null) {
            return null;
        }
        int queryStart = value.indexOf(QUERY_START);
        if (queryStart == -1) {
            return value;
        }
        // The fragment is searched for only after the first '?'. For "/p?token=abc&x=1#auth=z" the
        // result is "/p?token=***&x=1#auth=***".
        int fragmentStart = value.indexOf(FRAGMENT_START, queryStart);
        String prefix = value.substring(0, queryStart + 1);
        String query = fragmentStart == -1
                ? value.substring(queryStart + 1)
                : value.substring(queryStart + 1, fragmentStart);
        String fragment = fragmentStart == -1 ? "" : redactFragment(value.substring(fragmentStart));
        return prefix + redactParameters(query) + fragment;
    }

    private static String redactFragment(String fragment) {
        // A bare "#" or an empty fragment is returned unchanged.
        if (fragment.length() <= 1) {
            return fragment;
        }
        return FRAGMENT_START + redactParameters(fragment.substring(1));
    }

    private static String redactParameters(String parameters) {
        StringBuilder redacted = new StringBuilder(parameters.length());
        int start = 0;
        // Using <= lets a trailing '&' produce an empty final parameter, so "a=1&" is rebuilt
        // exactly and separators are preserved.
        while (start <= parameters.length()) {
            int separator = parameters.indexOf(QUERY_SEPARATOR, start);
            String parameter = parameters.substring(
                    start,
                    separator == -1 ? parameters.length() : separator
            );
            appendRedactedParameter(redacted, parameter);
            if (separator == -1) {
                break;
            }
            redacted.append(QUERY_SEPARATOR);
            start = separator + 1;
        }
        return redacted.toString();
    }

    private static void appendRedactedParameter(StringBuilder output, String parameter) {
        int assignment = parameter.indexOf(PARAMETER_ASSIGNMENT);
        String key = assignment == -1 ? parameter : parameter.substring(0, assignment);
        // A sensitive key without '=' gains one, so a bare "token" becomes "token=***". The key is
        // compared without URL decoding.
        if (isSensitiveKey(key)) {
            output.append(key)
                    .append(PARAMETER_ASSIGNMENT)
                    .append(REDACTED_VALUE);
            return;
        }
        output.append(parameter);
    }

    private static String arraySummary(Object array) {
        Class<?> componentType = array.getClass().getComponentType();
        String componentName = componentType == null ? "Object" : componentType.getSimpleName();
        // For an int[3] this yields "[int[3]]".
        return arraySummary(componentName, Array.getLength(array));
    }

    private static String sizedSummary(String type, Object value, int size) {
        // For a two-element ArrayList this yields "[Collection:java.util.ArrayList size=2]".
        return "[" + type + ":" + value.getClass().getName() + " size=" + size + "]";
    }

    private static String arraySummary(String componentType, int length) {
        return "[" + componentType + "[" + length + "]]";
    }

    private static boolean isSensitiveKey(String key) {
        String normalized = key.toLowerCase(Locale.ROOT);
        for (String sensitivePattern : SENSITIVE_KEY_PATTERNS) {
            if (normalized.contains(sensitivePattern)) {
                return true;
            }
        }
        return false;
    }

    private static String truncate(String value, int maxLength) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, maxLength) + "...(" + value.length() + " chars)";
    }

    private static int removeLastEntry(LinkedHashMap<String, Object> values,
                                       LinkedHashMap<String, Integer> entryLengths,
                                       int currentJsonLength) {
        String lastKey = null;
        Integer lastEntryLength = null;
        // Insertion order puts the last key at the end, so it is found by walking the whole map.
        for (Map.Entry<String, Integer> entry : entryLengths.entrySet()) {
            lastKey = entry.getKey();
            lastEntryLength = entry.getValue();
        }
        if (lastKey == null || lastEntryLength == null) {
            return currentJsonLength;
        }

        int previousSize = values.size();
        values.remove(lastKey);
        entryLengths.remove(lastKey);
        // Removing the only entry leaves "{}" with no comma to subtract.
        if (previousSize <= 1) {
            return EMPTY_JSON_LENGTH;
        }
        // Subtracts the entry and its preceding comma, which is the reverse of
        // appendJsonEntryLength.
        return currentJsonLength - lastEntryLength - 1;
    }

    private static int appendJsonEntryLength(int currentJsonLength, int entryLength) {
        // A length of 2 or less means the object is empty, so the first entry needs no comma. From
        // 9 for {"a":"b"}, adding a 7-character entry gives 17.
        if (currentJsonLength <= EMPTY_JSON_LENGTH) {
            return currentJsonLength + entryLength;
        }
        return currentJsonLength + entryLength + 1;
    }

    private static int replaceJsonEntryLength(int currentJsonLength,
                                              int previousEntryLength,
                                              int nextEntryLength) {
        return currentJsonLength - previousEntryLength + nextEntryLength;
    }

    static final class ExtraEntry {
        final String key;
        final Object value;

        ExtraEntry(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    private static final class ExtraFormatState {
        boolean truncated;
        int currentJsonLength = EMPTY_JSON_LENGTH;
        /**
         * Keys in values and entryLengths are kept in the same order, which lets removeLastEntry
         * use one map to remove from the other.
         */
        final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        final LinkedHashMap<String, Integer> entryLengths = new LinkedHashMap<>();
    }
}
