package ads.consent.gson;

/**
 * Marks a type adapter that reads and writes a model through the model's own fromJson and toJson.
 */
public interface GeneratedTypeAdapter {
}
