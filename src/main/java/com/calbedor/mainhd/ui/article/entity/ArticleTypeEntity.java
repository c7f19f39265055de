/*
 * Holds an article type's id and display name as two strings fixed at construction; getType
 * returns the name, which is shown as list and tab text.
 */
package com.calbedor.mainhd.ui.article.entity;

public class ArticleTypeEntity {
    private String mTypeId;
    private String mTypeName;

    public ArticleTypeEntity(String typeId, String typeName) {
        mTypeId = typeId;
        mTypeName = typeName;
    }

    public String getId() {
        return mTypeId;
    }

    public String getType() {
        return mTypeName;
    }
}
