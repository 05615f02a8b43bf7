/*
 * Names a stored file by path and type through a Lombok builder or the two-argument constructor;
 * with no no-argument constructor, creation always supplies both values, possibly null.
 */
package com.dortedex.admin.service.api.dto;

import lombok.Builder;

@Builder
public class FileDeleteDto {

   private String  path;
    private String  type;

    public String getPath() {
        return this.path;
    }

    public String getType() {
        return this.type;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public FileDeleteDto(final String path, final String type) {
        this.path = path;
        this.type = type;
    }
}
