package com.ralrizo.ppm.model_library.model;

import java.util.List;

/**
 * One page of the model library's files.
 */
public class ModelLibraryFileResponse {
    private List<ModelLibraryFileModel> records;

    public List<ModelLibraryFileModel> getRecords() {
        return records;
    }
}
