package form.validation

/**
 * This validator uses an arbitrary function to validate the input string
 */
class CalculatedValidator : Validator {
    // a function that validates the input value
    private val calculateExpression: Function0<Boolean>

    constructor(allowEmpty: Boolean, calculateExpression: Function0<Boolean>) : super(allowEmpty) {
        this.calculateExpression = calculateExpression
    }

    /**
     * The expression never sees input. With allowEmpty, empty input passes without calling it;
     * otherwise its result decides.
     */
    override fun validate(input: String): Boolean {
        return (this.allowEmpty && (input.isEmpty())
                || this.calculateExpression())
    }
}
