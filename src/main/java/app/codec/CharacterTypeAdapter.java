/*
 * Gson adapter that converts a Character to and from a one-character JSON string, with JSON null
 * mapping to null in both directions.
 */
package app.codec;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class CharacterTypeAdapter extends TypeAdapter {
    CharacterTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, Object obj) throws IOException {
        writeValue(out, (Character) obj);
    }

    @Override
    public Character read(JsonReader in) throws IOException {
        // The null token has to be consumed with nextNull, or the reader stays positioned on it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String value = in.nextString();
        // Any other length, including an empty string, is rejected; for example "ab" throws
        // JsonParseException.
        if (value.length() == 1) {
            return Character.valueOf(value.charAt(0));
        }
        throw new JsonParseException("Expecting character, got: " + value);
    }

    public void writeValue(JsonWriter out, Character character) throws IOException {
        out.value(character == null ? null : String.valueOf(character));
    }
}
