package form.validation

class RegexValidator : Validator {
    // a pre-compiled regex object to validate the input value
    private val regex: Regex

    constructor(regex: Regex, allowEmpty: Boolean) : super(allowEmpty) {
        this.regex = regex
    }

    override fun validate(input: String): Boolean {
        // matches needs the whole string to match. With allowEmpty, empty input passes even if the
        // regex rejects it.
        return (this.allowEmpty && (input.isEmpty()) || this.regex.matches(input))
    }
}
