/*
 * Extends Result with a list of ExerciseDto items, null until a setter call assigns one.
 */
package Bean;

import java.util.List;

public class ExerciseDtoResult extends Result {
    private List<ExerciseDto> result = null;

    public List<ExerciseDto> getResult() {
        return result;
    }

    public void setResult(List<ExerciseDto> result) {
        this.result = result;
    }
}
