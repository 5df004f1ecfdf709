package stub;

/**
 * Part of the stand-in servers: the HTTP calls of evaluation, score history, targeted practice, explanations, book challenge and campaign (jobs 25-30).
 */
class ApiEval {

	static void register(final ArenaApi api) {
	}
}
