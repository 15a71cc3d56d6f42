package form.validation

/**
 * Base validator class for form field validation
 */
abstract class Validator(val allowEmpty: Boolean) {
    /**
     * Validate the input string
     */
    abstract fun validate(input: String): Boolean
}
