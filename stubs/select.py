# Stand-in for select.py, the coverage-based test selection tool, which this project does not hold.
# It does only what Experiment.runSession calls:
#   python select.py <program> --ver <version> --cleanup
#       forgets every test ID handed out for that program and version;
#   python select.py <program> --ver <version> -c <function|branch|line> --fm all -i <iteration> -p <k> -n <count>
#       prints on one line <count> test IDs of partition k, separated by ", ", never one handed out
#       since the last cleanup. Each next ID is the one whose tests cover the most units not yet
#       covered by the IDs already handed out for partition k, the lowest ID on a tie.
# Test IDs are numbered from 1, partition by partition, from the PartitionSize_<k> lines of
# configuration/<program>_<version>.txt. Coverage is read from
# subjects/<program>/<version>/coverage/coverage_<criterion>.txt, whose last line maps each test ID
# to the units it covers, as the fault matrices do. The handed-out IDs are kept in
# select_state_<program>_<version>.txt.
import argparse
import ast
import os
import sys


def last_line(path):
    with open(path) as f:
        return f.read().strip().splitlines()[-1]


def partition_ids(program, version, partition):
    sizes = {}
    with open(os.path.join("configuration", program + "_" + version + ".txt")) as f:
        for line in f:
            key, _, value = line.partition(":")
            if key.strip().startswith("PartitionSize_"):
                sizes[int(key.strip()[len("PartitionSize_"):])] = int(value)
    first = 1 + sum(sizes[k] for k in range(partition))
    return range(first, first + sizes[partition])


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("program")
    parser.add_argument("--ver", required=True)
    parser.add_argument("--cleanup", action="store_true")
    parser.add_argument("-c", choices=["function", "branch", "line"])
    parser.add_argument("--fm")
    parser.add_argument("-i", type=int)
    parser.add_argument("-p", type=int)
    parser.add_argument("-n", type=int)
    args = parser.parse_args()

    state = "select_state_" + args.program + "_" + args.ver + ".txt"
    if args.cleanup:
        if os.path.exists(state):
            os.remove(state)
        return

    given = set()
    if os.path.exists(state):
        with open(state) as f:
            given = {int(t) for t in f.read().split()}
    coverage = ast.literal_eval(last_line(os.path.join(
        "subjects", args.program, args.ver, "coverage", "coverage_" + args.c + ".txt")))

    ids = partition_ids(args.program, args.ver, args.p)
    covered = set()
    for t in ids:
        if t in given:
            covered.update(coverage.get(t, []))
    candidates = [t for t in ids if t not in given]
    if len(candidates) < args.n:
        sys.exit("partition %d has %d test IDs left, %d asked" % (args.p, len(candidates), args.n))

    selected = []
    for _ in range(args.n):
        best = max(candidates, key=lambda t: (len(set(coverage.get(t, [])) - covered), -t))
        candidates.remove(best)
        covered.update(coverage.get(best, []))
        selected.append(best)

    with open(state, "a") as f:
        f.write(" ".join(str(t) for t in selected) + "\n")
    print(", ".join(str(t) for t in selected))


if __name__ == "__main__":
    main()
