/*
 * Serializable holder for a list of UploadDTO entries; the list starts empty and the setter
 * replaces the reference.
 */
package Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传列表
 */
public class UploadListDTO implements Serializable {

    private List<UploadDTO> dtoList = new ArrayList<>();

    public List<UploadDTO> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<UploadDTO> dtoList) {
        this.dtoList = dtoList;
    }
}
