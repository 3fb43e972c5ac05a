/*
 * Declares nine entities as spec strings, runs greenDAO's generator, then patches the session
 * scope in the generated DaoMaster. entity turns each spec into a property: the type word picks a
 * PropertyType, the key flag calls primaryKey, the capitalised type Long adds autoincrement, and
 * every other non-String type gets notNull.
 */
package com.renviza.greendao.schema;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Property;
import org.greenrobot.greendao.generator.PropertyType;
import org.greenrobot.greendao.generator.Schema;

/**
 * greenDAO schema of the app's local database. The build runs it before compiling:
 * it writes the entities, DAOs, DaoMaster and DaoSession of com.renviza.greendao into args[0].
 * A property is "type name"; "!" after the name marks the key ("Long rowId!" is an autoincrement row key).
 */
public class FhfySchema {

    public static void main(String[] args) throws Exception {
        // The 1 is the schema version written into the generated DaoMaster.
        Schema schema = new Schema(1, "com.renviza.greendao");
        entity(schema, "BuddhaChant", "int id!", "String chantName", "String chantDesTitle", "String chantFile",
                "String testFile", "int fileType", "long fileSize", "long chantAllTime", "int cycle", "int time",
                "boolean isDeleted", "boolean isDownCompeleted", "int specialId", "int specialId2",
                "String publishTime", "long createTime", "long updateTime", "int sortNo");
        entity(schema, "BuddhaChantAlbum", "int id!", "int parentId", "String specialName", "String specialImg",
                "String specialAuthor", "String publishTime", "String copyright", "String speicalShortDes",
                "String specialDes", "int specialType", "long createTime", "long updateTime", "boolean isOpen",
                "int collectionState", "int collectionId", "int fileCount", "int sortNo");
        // RecommendFile, PrajnaBookshelf and OPLog key on a generated Long rowId, so their int id
        // is an ordinary column with no uniqueness.
        entity(schema, "RecommendFile", "Long rowId!", "int id", "int moduleType", "int albumId", "int typeId",
                "String typeName", "String name", "String pic", "String des", "String testFile", "int fileCount",
                "int fileType", "long publishTime", "long updateTime", "int sortNo");
        entity(schema, "Banner", "int id!", "int modelType", "int ownerId", "int openType", "int openId",
                "String openUrl", "String remark", "String pic", "int sortNo");
        entity(schema, "PrajnaBook", "int id!", "String name", "String bookDes", "String bookFile", "String pic",
                "String author", "int point", "long fileSize", "boolean isDownCompeleted", "long updateTime");
        entity(schema, "PrajnaBookList", "int id!", "int bookId", "String listName", "String bookFile",
                "long fileSize", "boolean isDownCompeleted");
        entity(schema, "PrajnaBookshelf", "Long rowId!", "int id", "int memberId", "int bookId", "int listId",
                "String pic", "String bookName", "String remark", "String bookFile", "float readProgress",
                "int needUpdate", "boolean isDeleted", "long createTime", "long updateTime");
        // The key is spelled ID, so the generated accessor is getID, as the tests call it.
        entity(schema, "UserInfo", "int ID!", "String nickName", "String openId", "String platform");
        entity(schema, "OPLog", "Long rowId!", "int logType", "int fileId", "String name", "String desTitle",
                "long progress", "long time");
        // args[0] must name the output directory; with no argument this line throws
        // ArrayIndexOutOfBoundsException before anything is written.
        new DaoGenerator().generateAll(schema, args[0]);
        // greenDAO's session cache only takes long keys; with int keys newSession() must not cache
        Path master = Paths.get(args[0], "com/renviza/greendao/DaoMaster.java");
        String src = new String(Files.readAllBytes(master), StandardCharsets.UTF_8);
        // A plain text replace: if the generated code lacks this exact fragment, the file is
        // rewritten unchanged and no error is raised.
        Files.write(master, src.replace("(db, IdentityScopeType.Session,", "(db, IdentityScopeType.None,")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void entity(Schema schema, String name, String... properties) {
        Entity entity = schema.addEntity(name);
        for (String p : properties) {
            // The type is the text before the first space and the name is the rest with every !
            // removed; a spec without a space throws StringIndexOutOfBoundsException.
            String type = p.substring(0, p.indexOf(' '));
            String prop = p.substring(p.indexOf(' ') + 1).replace("!", "");
            Property.PropertyBuilder b = entity.addProperty(
                    PropertyType.valueOf(Character.toUpperCase(type.charAt(0)) + type.substring(1)), prop);
            if (p.endsWith("!")) {
                b.primaryKey();
            }
            // Case decides the column kind: Long gets autoincrement and stays nullable, while
            // long, with the same PropertyType, falls through to notNull like every other
            // primitive.
            if (type.equals("Long")) {
                b.autoincrement();
            } else if (!type.equals("String")) {
                b.notNull();
            }
        }
    }
}
