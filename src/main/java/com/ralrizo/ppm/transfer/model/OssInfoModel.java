/*
 * Only getters are declared, so the fields get their values from something that writes private
 * fields directly, such as reflective JSON deserialisation.
 */
package com.ralrizo.ppm.transfer.model;

import java.io.Serializable;

/**
 * Where and with which temporary (STS) credentials files go to object storage. expiration is UTC
 * "yyyy-MM-ddTHH:mm:ss...".
 */
public class OssInfoModel implements Serializable {
    private String bucketName;
    private String endpoint;
    private Response response;

    public String getBucketName() {
        return bucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * The credentials sit one level down and are read as getResponse().getCredentials(). Either
     * step returns null when that part was never filled, so callers check both.
     */
    public static class Response implements Serializable {
        private Credentials credentials;

        public Credentials getCredentials() {
            return credentials;
        }
    }

    /**
     * It implements Serializable like its enclosing classes, so the whole OssInfoModel tree, with
     * strings at the leaves, can go through Java serialisation.
     */
    public static class Credentials implements Serializable {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String expiration;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getExpiration() {
            return expiration;
        }
    }
}
