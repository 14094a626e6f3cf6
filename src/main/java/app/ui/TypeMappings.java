package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Column type names of a database kind that differ from the generic ones, by generic name. */
public class TypeMappings {

    public static Map<String, String> getMappings(String dbType) {
        Map<String, String> map = new HashMap<>();
        String kind = dbType == null ? "" : dbType.toLowerCase();
        if (kind.contains("oracle")) {
            map.put("varchar", "varchar2");
            map.put("integer", "number(10)");
            map.put("boolean", "number(1)");
            map.put("text", "clob");
            map.put("double", "binary_double");
        } else if (kind.contains("sqlserver") || kind.contains("mssql")) {
            map.put("boolean", "bit");
            map.put("text", "nvarchar(max)");
            map.put("timestamp", "datetime2");
            map.put("double", "float");
            map.put("blob", "varbinary(max)");
        } else if (kind.contains("mysql") || kind.contains("mariadb")) {
            map.put("boolean", "tinyint(1)");
            map.put("text", "longtext");
            map.put("blob", "longblob");
        } else if (kind.contains("postgres")) {
            map.put("double", "double precision");
            map.put("blob", "bytea");
        }
        return map;
    }
}
