/*
 * MultipartFile backed by an in-memory byte array, so byte content can be passed where a
 * MultipartFile is expected. The array is stored and returned as the same object, so later changes
 * to it show through every accessor. A null array counts as empty for isEmpty, getSize,
 * getInputStream and transferTo. The content type stays null until setContentType is called.
 */
package com.zensato.nirvana.framework.core.model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.web.multipart.MultipartFile;

/**
 * 基于字节数组的 MultipartFile 实现
 */
public class NirvanaMultipartFile implements MultipartFile {

    private String name;
    private String originalFilename;
    private String contentType;
    private byte[] fileBytes;

    public NirvanaMultipartFile(String name,String originalFilename,byte[] fileBytes){
        this.name=name;
        this.originalFilename=originalFilename;
        this.fileBytes=fileBytes;
    }


    public String getName() {
        return name;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    /**
     * Null unless setContentType was called, because the constructor does not set it.
     */
    public String getContentType() {
        return contentType;
    }

    public boolean isEmpty() {
        return fileBytes==null||fileBytes.length==0;
    }

    public long getSize() {
        return fileBytes==null?0:fileBytes.length;
    }

    public byte[] getBytes() throws IOException {
        // Returns the stored array itself, or null if the file was built with null.
        return this.fileBytes;
    }

    public InputStream getInputStream() throws IOException {
        // Builds a new stream on each call, so every caller reads from the first byte.
        return new ByteArrayInputStream(fileBytes == null ? new byte[0] : fileBytes);
    }

    public void transferTo(File dest) throws IOException, IllegalStateException {
        // try-with-resources closes the file even if the write fails, and an existing file at dest
        // is overwritten from the start.
        try (FileOutputStream out = new FileOutputStream(dest)) {
            out.write(fileBytes == null ? new byte[0] : fileBytes);
        }
    }


    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }
}
