// Small working replacement for configlib (de.exlll.configlib): turns field names into configuration keys.
package de.exlll.configlib.format;

public enum FieldNameFormatters {
    IDENTITY {
        @Override
        public String fromFieldName(String fieldName) {
            return fieldName;
        }
    },
    /** camelCase -> camel-case */
    LOWER_HYPHON {
        @Override
        public String fromFieldName(String fieldName) {
            return fieldName.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase(java.util.Locale.ROOT);
        }
    };

    public abstract String fromFieldName(String fieldName);
}
