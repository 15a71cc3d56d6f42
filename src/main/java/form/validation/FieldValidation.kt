package form.validation

/**
 * This class holds the validator of a single form field together with the variable name
 * and label id that identify the field.
 */
class FieldValidation {
    val validator: Validator
    val variableName: String
    val labelId: String

    /**
     * Binds one validator to a field's variable name and label id. None can be reassigned.
     */
    constructor(validator: Validator, variableName: String, labelId: String) {
        this.validator = validator
        this.variableName = variableName
        this.labelId = labelId
    }
}
