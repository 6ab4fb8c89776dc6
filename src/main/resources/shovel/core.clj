(ns shovel.core)

(defn -main
  "Prints the arguments on one line, separated by single spaces."
  [& args]
  (apply println args))
