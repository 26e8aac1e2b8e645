package app.codec;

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
        if (in.A0() == JsonToken.NULL) {
            in.q0();
            return null;
        }
        String value = in.y0();
        if (value.length() == 1) {
            return Character.valueOf(value.charAt(0));
        }
        throw new JsonParseException("Expecting character, got: " + value);
    }

    public void writeValue(JsonWriter out, Character character) throws IOException {
        out.q0(character == null ? null : String.valueOf(character));
    }
}
