package ads.consent.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Chooses a Gson adapter when a value's runtime class can be more specific than its declared type.
 */
public final class TypeAdapterResolver {
    /**
     * With a null value, the declared type is used as is.
     */
    public static TypeAdapter getAdapter(Gson gson, Class classType, Object value) {
        Type type = resolveType(classType, value);

        // Create the type adapter
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        // Prefer the declared class's own adapter when the runtime type only has a reflective one
        if (classType != type && !isNotReflective(adapter)) {
            TypeAdapter classAdapter = gson.getAdapter(classType);
            if (isNotReflective(classAdapter)) {
                return classAdapter;
            }
        }
        return adapter;
    }

    public static TypeAdapter getAdapter(Gson gson, TypeToken typeToken, Object value) {
        Type declaredType = typeToken.getType();

        Type type = resolveType(declaredType, value);

        // Create the type adapter
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        // Prefer the declared type's own adapter when the runtime type only has a reflective one
        if (declaredType != type && !isNotReflective(adapter)) {
            TypeAdapter declaredAdapter = gson.getAdapter(typeToken);
            if (isNotReflective(declaredAdapter)) {
                return declaredAdapter;
            }
        }
        return adapter;
    }

    private static Type resolveType(Type type, Object value) {
        // Use the runtime class of the value when the declared type is Object, a type variable
        // or a class.
        return (value != null
                && (type == Object.class
                || type instanceof TypeVariable<?>
                || type instanceof Class<?>))  ? value.getClass() : type;
    }

    /**
     * True only when the adapter is not Gson's reflective adapter.
     */
    private static boolean isNotReflective(TypeAdapter adapter) {
        return !(adapter instanceof ReflectiveTypeAdapterFactory.Adapter);
    }
}
