/*
 * Stand-in data for the game's server: the master lists that the server is started with for this
 * game, the achievements and leaderboards that jp.eltebex.bluestcresttrialbase.config.LeaderboardSync
 * unlocks and posts to (their ids, the boards' score formats and orders), in the JSON form that
 * the SDK's models read. Names are plain descriptions of what the game's code checks.
 */
package standin.server;

final class GameLists {

	static final String JSON = """
		{
		  "achievements": [
		    {"id": 7, "name": "Stage 0 cleared", "description": "Clear stage 0.", "value": 10, "position": 1},
		    {"id": 1, "name": "Stage 1 cleared", "description": "Clear stage 1.", "value": 10, "position": 2},
		    {"id": 2, "name": "Stage 2 cleared", "description": "Clear stage 2.", "value": 10, "position": 3},
		    {"id": 3, "name": "Stage 3 cleared", "description": "Clear stage 3.", "value": 10, "position": 4},
		    {"id": 11, "name": "Stage 4 cleared", "description": "Clear stage 4.", "value": 10, "position": 5},
		    {"id": 4, "name": "Force experience I", "description": "Gather 20000 force experience.", "value": 10, "position": 6},
		    {"id": 5, "name": "Force experience II", "description": "Gather 20000 force experience.", "value": 10, "position": 7},
		    {"id": 6, "name": "Force experience III", "description": "Gather 20000 force experience.", "value": 10, "position": 8},
		    {"id": 8, "name": "Stage 1 wiped out", "description": "Defeat every enemy of stage 1.", "value": 10, "position": 9},
		    {"id": 9, "name": "Stage 2 wiped out", "description": "Defeat every enemy of stage 2.", "value": 10, "position": 10},
		    {"id": 10, "name": "Stage 3 wiped out", "description": "Defeat every enemy of stage 3.", "value": 10, "position": 11}
		  ],
		  "leaderboards": [
		    {"id": 2, "name": "Stage 1 clear time", "sort_by": "min", "parser": "time_centisec"},
		    {"id": 3, "name": "Stage 2 clear time", "sort_by": "min", "parser": "time_centisec"},
		    {"id": 4, "name": "Stage 3 clear time", "sort_by": "min", "parser": "time_centisec"},
		    {"id": 14, "name": "Stage 4 clear time", "sort_by": "min", "parser": "time_centisec"},
		    {"id": 5, "name": "Stage 1 act 1 links", "sort_by": "max", "parser": "integer"},
		    {"id": 6, "name": "Stage 1 act 2 links", "sort_by": "max", "parser": "integer"},
		    {"id": 7, "name": "Stage 1 act 3 links", "sort_by": "max", "parser": "integer"},
		    {"id": 8, "name": "Stage 2 act 1 links", "sort_by": "max", "parser": "integer"},
		    {"id": 9, "name": "Stage 2 act 2 links", "sort_by": "max", "parser": "integer"},
		    {"id": 10, "name": "Stage 2 act 3 links", "sort_by": "max", "parser": "integer"},
		    {"id": 11, "name": "Stage 3 act 1 links", "sort_by": "max", "parser": "integer"},
		    {"id": 12, "name": "Stage 3 act 2 links", "sort_by": "max", "parser": "integer"},
		    {"id": 13, "name": "Stage 3 act 3 links", "sort_by": "max", "parser": "integer"}
		  ]
		}
		""";

	private GameLists() {
	}
}
