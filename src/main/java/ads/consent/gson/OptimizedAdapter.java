package ads.consent.gson;

/**
 * Marks a type adapter that reads and writes its type under the shared key indexes.
 */
public interface OptimizedAdapter {
}
