package stub;

/**
 * Part of the stand-in servers: the HTTP calls of mine and explore: centre, beans, profile, medals, saved topics, tools, wrong book, mall, ranks, sign-in, tasks (jobs 48-58).
 */
class ApiMine {

	static void register(final ArenaApi api) {
	}
}
